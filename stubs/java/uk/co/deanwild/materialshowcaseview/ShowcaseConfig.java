// Stand-in for the MaterialShowcaseView library (ShowcaseConfig): settings shared by the items of
// a sequence; here only the delay before each item that sets none of its own.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    long getDelay() {
        return delay;
    }
}
