/*
 * Builds the tutorial list when the view is created: each title id is paired with the content id
 * at the same index, both are resolved to text, and the resulting Course list is handed to a
 * HelpAdapter on a vertical RecyclerView.
 */
package com.evmetec.vtools.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.vtools.R;
import com.evmetec.vtools.entity.Course;
import com.evmetec.vtools.ui.adapter.HelpAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tutorial tab: the help titles and texts 01 to 12 in a vertical list.
 */
public class CourseFragment extends Fragment {

    /**
     * TITLES[i] and CONTEXTS[i] form one entry; the loop walks TITLES and reads CONTEXTS by the
     * same index, so both arrays must keep the same length and order.
     */
    public static final int[] TITLES = {R.string.help_title_01, R.string.help_title_02, R.string.help_title_03,
            R.string.help_title_04, R.string.help_title_05, R.string.help_title_06, R.string.help_title_07,
            R.string.help_title_08, R.string.help_title_09, R.string.help_title_10, R.string.help_title_11,
            R.string.help_title_12};
    public static final int[] CONTEXTS = {R.string.help_context_01, R.string.help_context_02,
            R.string.help_context_03, R.string.help_context_04, R.string.help_context_05,
            R.string.help_context_06, R.string.help_context_07, R.string.help_context_08,
            R.string.help_context_09, R.string.help_context_10, R.string.help_context_11,
            R.string.help_context_12};

    public List<Course> courses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rebuilt on each onCreateView so that a recreated view does not append a second copy of
        // the twelve entries to the list.
        courses = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            // getString resolves the ids at this point, so the entries hold text in the current
            // locale; it needs the fragment attached, which holds during onCreateView.
            courses.add(new Course(getString(TITLES[i]), getString(CONTEXTS[i])));
        }
        recyclerView.setAdapter(new HelpAdapter(courses));
        return view;
    }
}
