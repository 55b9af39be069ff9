// Stand-in for the androidx.databinding runtime (not served by any registry): the application-level
// mapper the build plugin writes, merging the app module's generated mapper and its dependencies.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elvalio.material.DataBinderMapperImpl());
    }
}
