package adstub;

/**
 * Stand-in for the life of one ad object of an ad SDK: a load answers filled or not as AdFill
 * says for its placement; a show of a filled ad reports display, revenue, a click when set, the
 * reward and close, in that order, and leaves the ad no longer ready.
 */
public abstract class StubAd {
    private static int requests;

    protected final String placementId;
    private final String defaultNetwork;
    protected AdFill fill;
    protected String requestId = "";
    protected boolean loading;
    private boolean ready;

    protected StubAd(String placementId, String defaultNetwork) {
        this.placementId = placementId;
        this.defaultNetwork = defaultNetwork;
    }

    public boolean isReady() {
        return ready;
    }

    protected void startLoad() {
        loading = true;
        AdFill.post(() -> {
            loading = false;
            fill = AdFill.of(placementId, defaultNetwork);
            requestId = placementId + "-request-" + (++requests);
            ready = fill != null;
            if (ready) {
                filled();
            } else {
                notFilled(204, "no fill for " + placementId);
            }
        });
    }

    protected void startShow() {
        if (!ready) {
            return;
        }
        ready = false;
        AdFill.post(() -> {
            shown();
            if (AdFill.click()) {
                clicked();
            }
            rewarded();
            closed();
        });
    }

    protected abstract void filled();

    protected abstract void notFilled(int code, String message);

    protected abstract void shown();

    protected abstract void clicked();

    protected void rewarded() {
    }

    protected abstract void closed();
}
