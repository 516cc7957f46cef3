// Stand-in for androidx.databinding.DataBinderMapper (databinding-runtime): layout id to binding.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);
}
