/*
 * Shows a fixed help list. initView sets the title and gives the recycler view a vertical
 * LinearLayoutManager. It then builds twelve Course entries from paired title and content string
 * resources and hands that list to a HelpAdapter. The bound view fields are assigned by
 * HelpActivity_ViewBinding.
 */
package com.evmetec.vtools.ui;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseActivity;
import com.evmetec.vtools.entity.Course;
import com.evmetec.vtools.ui.adapter.HelpAdapter;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.im_back)
    public ImageView imBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    /**
     * Starts as an empty list and is replaced in initView by the filled list, which is the list
     * the adapter is built with.
     */
    public List<Course> courses = new ArrayList<>();

    @Override
    public int getLayoutId() {
        // This layout must contain tv_title, im_back and recycler_view, because the binding looks
        // all three up as required views.
        return R.layout.layout_recycleview;
    }

    @Override
    public void initView() {
        tvTitle.setText("帮助中心");


        // A RecyclerView with no layout manager lays out no items, so this call is needed for any
        // help entry to appear.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<Course> courseList = new ArrayList<>();
        // Each entry pairs help_title_NN with help_context_NN of the same number. Adding a topic
        // means adding both string resources and one more line in this sequence, which is the
        // order handed to the adapter.
        courseList.add(new Course(getString(R.string.help_title_01), getString(R.string.help_context_01)));
        courseList.add(new Course(getString(R.string.help_title_02), getString(R.string.help_context_02)));
        courseList.add(new Course(getString(R.string.help_title_03), getString(R.string.help_context_03)));
        courseList.add(new Course(getString(R.string.help_title_04), getString(R.string.help_context_04)));
        courseList.add(new Course(getString(R.string.help_title_05), getString(R.string.help_context_05)));
        courseList.add(new Course(getString(R.string.help_title_06), getString(R.string.help_context_06)));
        courseList.add(new Course(getString(R.string.help_title_07), getString(R.string.help_context_07)));
        courseList.add(new Course(getString(R.string.help_title_08), getString(R.string.help_context_08)));
        courseList.add(new Course(getString(R.string.help_title_09), getString(R.string.help_context_09)));
        courseList.add(new Course(getString(R.string.help_title_10), getString(R.string.help_context_10)));
        courseList.add(new Course(getString(R.string.help_title_11), getString(R.string.help_context_11)));
        courseList.add(new Course(getString(R.string.help_title_12), getString(R.string.help_context_12)));
        courses = courseList;
        // The adapter is created after courses is reassigned, so it gets the twelve-item list and
        // not the initial empty one.
        HelpAdapter courseAdapter = new HelpAdapter(courses);

        recyclerView.setAdapter(courseAdapter);
    }
}
