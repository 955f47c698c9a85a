package ad.intf;

/**
 * Events of the ad backend, each with its payload for the script side.
 */
public interface n7ad_callback {

    public void adsStart(String j);
    public void adsFinish(String j);
    public void adsClick(String j);
    public void adsError(String j);

}
