/*
 * A menu screen whose one action is passing a tap on videos_button up to the hosting activity.
 * onCreateView attaches the click handler, and onActivityCreated later fills listener from
 * getActivity(). The handler reads listener only when tapped, so it depends on onActivityCreated
 * having already run.
 */
package fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branetor.vrcartoonapp.R;

public class MenuFragment extends Fragment {

    /**
     * Package-private and assigned only in onActivityCreated, so it is null before that call.
     */
    MenuFragmentInteractionListener listener;

    public interface MenuFragmentInteractionListener {
        void videosDetailButtonAction();
    }

    public static MenuFragment newInstance(){
        return new MenuFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing container still lets the layout's own layout parameters apply.
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        rootView.findViewById(R.id.videos_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.videosDetailButtonAction();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement MenuFragmentInteractionListener.
        listener = (MenuFragmentInteractionListener)getActivity();
    }
}
