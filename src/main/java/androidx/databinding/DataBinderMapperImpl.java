package androidx.databinding;

/**
 * In the form data binding generates: DataBindingUtil's mapper, merging the app's mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dalmenia.cas_wrapper_vbet_gr.DataBinderMapperImpl());
  }
}
