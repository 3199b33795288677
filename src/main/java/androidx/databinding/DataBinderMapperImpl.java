package androidx.databinding;

/**
 * The app's data binding mapper, which DataBindingUtil loads by this name: the app module's
 * mapper, which brings in the mappers of the modules it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dalvoza.ink.DataBinderMapperImpl());
  }
}
