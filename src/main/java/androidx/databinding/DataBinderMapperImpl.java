/*
 * Adds the app's binding mapper to the merged mapper at construction.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.player.blu.DataBinderMapperImpl());
    }
}
