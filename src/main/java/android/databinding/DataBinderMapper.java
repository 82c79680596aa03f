package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The per-app mapper that DataBindingUtil (library 1.3.1) creates with {@code new DataBinderMapper()}
 * and asks for every binding. Created that way, it gathers the app's mapper and, through
 * collectDependencies, the mappers that one names (each class once), and asks them in turn.
 * The modules' DataBinderMapperImpl classes extend it and override each lookup; their super()
 * call gathers nothing, so no mapper creates another through this constructor.
 */
public class DataBinderMapper {

    /** Read by ViewDataBinding: from 14 on, a root keeps its binding in the dataBinding tag. */
    static final int TARGET_MIN_SDK = 21;

    /** The app module's mapper, loaded by name so this class builds without it. */
    private static final String APP_MAPPER = "com.zendavo.nullewbd.DataBinderMapperImpl";

    private final List<DataBinderMapper> mMappers = new ArrayList<>();
    private final Set<Class<?>> mAdded = new HashSet<>();
    private String mMissing;

    public DataBinderMapper() {
        if (getClass() != DataBinderMapper.class) {
            return;
        }
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            // DataBindingUtil creates this in its static initializer: fail at first use instead.
            mMissing = APP_MAPPER + " is not in the build: " + e;
        }
    }

    private void addMapper(DataBinderMapper mapper) {
        if (mAdded.add(mapper.getClass())) {
            mMappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    private List<DataBinderMapper> mappers() {
        if (mMissing != null) {
            throw new IllegalStateException(mMissing);
        }
        return mMappers;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers()) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mappers()) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    /** The mappers of the modules this one depends on; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
