/*
 * Lists what an ad backend supplies to N7Ad: ad display, lifecycle forwarding, an inspector, login
 * and command hooks. showRewardAd returns whether playback could start.
 */
package ad.intf;

public interface n7ad_interface {

    public void showIntersitialAd(String l);
    public void shBanners(boolean b);
    public boolean showRewardAd(String l);
    public void centerBanner(String s);
    public void onMainShowed();
    public int[] canAdVideo();
    public void onDestroy();
    public void onPause();
    public void onResume();
    public void openAdInspector(String id);
    public void onLogined();
    public void callFun(String js);

}
