/*
 * Builds one page per visitor. newInstance stores the visitor in the fragment arguments, and
 * onCreateView reads it back to fill the photo, full name and formatted date.
 */
package link.admin_side.settings.visitors.visitor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.babysdays.R;
import link.general.utils.PicassoTrustAll;

/** One visitor's page: photo and details. */
public class FragmentView extends Fragment {

    /**
     * The visitor goes into the arguments Bundle and not a constructor parameter. The system
     * recreates fragments through the no-argument constructor and restores only the arguments, so
     * the page still has its visitor after recreation.
     */
    public static FragmentView newInstance(Visitors.Visitor visitor) {
        Bundle args = new Bundle();
        args.putSerializable("visitor", visitor);
        FragmentView fragment = new FragmentView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visitors_fragment_view, container, false);
        // requireArguments throws IllegalStateException when the fragment was not created through
        // newInstance and has no arguments.
        Visitors.Visitor visitor = (Visitors.Visitor) requireArguments().getSerializable("visitor");
        // The photo at photo_path is loaded asynchronously into the image view through
        // PicassoTrustAll.loadImage.
        PicassoTrustAll.loadImage(visitor.photo_path, (ImageView) view.findViewById(R.id.visitorPhoto));
        ((TextView) view.findViewById(R.id.visitorName)).setText(visitor.getFirst_name() + " " + visitor.getLast_name());
        ((TextView) view.findViewById(R.id.visitorDate)).setText(getString(R.string.visitors_view_date, visitor.date));
        return view;
    }
}
