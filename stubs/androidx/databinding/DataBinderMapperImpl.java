// Stand-in for the androidx.databinding runtime (not served by any registry): the application-level
// mapper the build plugin writes, merging the app module's generated mapper (loaded by name so the
// runtime does not depend on the app's generated classes) and its dependencies.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.elvalio.material.DataBinderMapperImpl");
    }
}
