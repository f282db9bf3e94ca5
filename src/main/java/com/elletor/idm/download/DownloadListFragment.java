/*
 * One page of the main pager, showing downloads through its own adapter. newInstance stores the
 * page index in the arguments and onCreate reads it back. onCreateView builds the list, attaches
 * the click, long-click and scroll listeners, and registers the fragment in Main.listFragments at
 * that index, where PollTask picks up its adapter.
 */
package com.elletor.idm.download;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public final class DownloadListFragment extends Fragment {

    private int position;
    public DownloadListAdapter adapter;
    ListView listView;


    public static DownloadListFragment newInstance(int position) {
        DownloadListFragment f = new DownloadListFragment();
        Bundle args = new Bundle();
        args.putInt("  |  ", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages must be made through newInstance. Otherwise position is -1, and the array store in
        // onCreateView throws.
        position = getArguments().getInt("  |  ", -1);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_download_list_fragment, null);
        listView = (ListView) view.findViewById(R.id.downloadListView);
        adapter = new DownloadListAdapter((byte) 0);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnScrollListener(new ScrollListener(this));
        Main.listFragments[position] = this;
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Colors are reapplied on every resume so theme changes show up. themeColor 0 picks the
        // light divider color; any other value picks the dark one.
        listView.setBackgroundColor(Pref.mainColor);
        listView.setDivider(new ColorDrawable(Main.resources.getColor(Pref.themeColor == 0 ? R.color.sliding_color_light
                : R.color.sliding_color_dark)));
        listView.setDividerHeight(1);
    }

}
