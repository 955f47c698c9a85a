/*
 * Stand-in for Facebook's sign-in SDK: the manager that login callbacks are registered with.
 */
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
