package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it merges the app's mapper (and, through it, the libraries').
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.sydalix.qoocam.DataBinderMapperImpl());
    }
}
