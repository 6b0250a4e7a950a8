package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads (what the data-binding compiler generates):
 * the app module's mapper, which brings in its own dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.bradebex.mobile.DataBinderMapperImpl());
  }
}
