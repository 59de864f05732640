// Stand-in for the Android data binding runtime 3.x (the app-level DataBinderMapperImpl the build tool generates in
// package android.databinding): only the members this app calls.
package android.databinding;

/**
 * The mapper DataBindingUtil asks: the app module's mapper (com.lorsavio.app.DataBinderMapperImpl)
 * and, through its collectDependencies, those of every module it is built from.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lorsavio.app.DataBinderMapperImpl());
    }
}
