package app.data;

import com.calldorado.android.ui.CallerIdActivity;

/** One guide hint of the after-call screen: its name, where it shows (carousel or card) and its status. */
public class GuideItem {

    private String name;
    private CallerIdActivity.CardMode mode;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CallerIdActivity.CardMode getMode() {
        return mode;
    }

    public void setMode(CallerIdActivity.CardMode mode) {
        this.mode = mode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
