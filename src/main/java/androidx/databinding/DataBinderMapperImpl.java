package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up by this name; the data-binding compiler would write it. It hands the
 * getaways layouts to their bindings, which are written by hand (com.zalmefen.getaways.databinding).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zalmefen.getaways.databinding.GetawaysDataBinderMapper());
    }
}
