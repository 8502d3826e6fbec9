/*
 * Tab holding four buttons, three of which open other screens: the multi-image picker, the city
 * picker and the calendar picker. The view is inflated once and reused, and the buttons are looked
 * up and given listeners again on every onCreateView call, with the fragment itself as the click
 * listener.
 */
package com.welvavex.tongyouji.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvavex.multi_image_selector.MultiImageSelectorActivity;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.ChoiceCalendarActivity;
import com.welvavex.tongyouji.activity.CityPickerActivity;

public class WriteFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private Button writetravel,image,finish,rili;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A retained view may still have a parent from an earlier creation; it is detached first
        // because a view cannot be added to two parents.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.write_fragment, null);
        }
        // These lookups search rootView itself, so they work before the view is attached to the
        // activity.
        writetravel = (Button)rootView.findViewById(R.id.writetravel);
        writetravel.setOnClickListener(this);
        image = (Button)rootView.findViewById(R.id.image);
        image.setOnClickListener(this);
        finish = (Button)rootView.findViewById(R.id.finish);
        finish.setOnClickListener(this);
        rili = (Button)rootView.findViewById(R.id.rili);
        rili.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Only the three ids handled below start an activity; a click on any other registered
        // button falls through the switch without action.
        switch (view.getId()){
            case R.id.image:
                Intent it = new Intent(getActivity(),
                        MultiImageSelectorActivity.class);
                startActivity(it);
                break;
            case R.id.finish:
                Intent it2 = new Intent(getActivity(),CityPickerActivity.class);
                startActivity(it2);
                break;
            case R.id.rili:
                Intent it3 = new Intent(getActivity(),ChoiceCalendarActivity.class);
                startActivity(it3);
                break;
        }
    }


}
