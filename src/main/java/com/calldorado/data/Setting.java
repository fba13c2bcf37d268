package com.calldorado.data;

/**
 * Which caller-ID screens the SDK shows.
 */
public final class Setting {
    public final boolean realTimeCallerId;
    public final boolean missedCall;
    public final boolean completedCall;
    public final boolean noAnswerCall;
    public final boolean unknownCall;

    public Setting(boolean realTimeCallerId, boolean missedCall, boolean completedCall,
                   boolean noAnswerCall, boolean unknownCall) {
        this.realTimeCallerId = realTimeCallerId;
        this.missedCall = missedCall;
        this.completedCall = completedCall;
        this.noAnswerCall = noAnswerCall;
        this.unknownCall = unknownCall;
    }

    /** True when every caller-ID screen is off, i.e. caller ID is disabled. */
    public boolean b() {
        return !(realTimeCallerId || missedCall || completedCall || noAnswerCall || unknownCall);
    }
}
