/*
 * App adapter type over FlexibleAdapter; both constructors pass their arguments unchanged, the
 * second with an object that serves as the adapter's listeners.
 */
package link.general.ui.adapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

@SuppressWarnings("rawtypes")
public class BaseFlexibleAdapter<T extends IFlexible> extends FlexibleAdapter<T> {
    public BaseFlexibleAdapter(List<T> items) {
        super(items);
    }

    public BaseFlexibleAdapter(List<T> items, Object listeners) {
        super(items, listeners);
    }
}
