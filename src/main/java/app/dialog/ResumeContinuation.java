/*
 * Continuation used by AlarmTypeDialogFragment.resolveRingtoneUri. It holds the state label and
 * the last resumed result, and on resume it calls that function again with itself so the function
 * can continue from the saved state.
 */
package app.dialog;

public final class ResumeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    // ~ Properties ////////////////////////////////////////////////////////////////////////////////

    public int label;
    /**
     * This fragment is passed back as the first argument on each re-entry.
     */
    public final AlarmTypeDialogFragment owner;
    public Object result;

    public ResumeContinuation(AlarmTypeDialogFragment alarmTypeDialogFragment, kotlin.coroutines.Continuation<Object> continuation) {
        super(continuation);
        this.owner = alarmTypeDialogFragment;
    }

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored before re-entry so it is available on this object when
        // resolveRingtoneUri runs again.
        this.result = result;
        // Flags the continuation as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return AlarmTypeDialogFragment.resolveRingtoneUri(this.owner, null, null, this);
    }
}
