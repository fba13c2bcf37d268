package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it serves the app's bound layouts through the app mapper.
 * (The data-binding compiler writes this class into every app that uses data binding.)
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ralnezo.calleridspeaker.DataBinderMapperImpl());
    }
}
