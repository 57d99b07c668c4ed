/*
 * Shows a list of past search strings passed in under the "data" argument and reports a tapped
 * entry to a listener set by the owner. The clear control empties that list in place, stores the
 * emptied list as JSON in preferences, and refreshes the adapter with it.
 */
package com.zenroro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zenroro.album.R;
import com.zenroro.album.adapter.SearchHistoryAdapter;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.view.MyListView;

import java.util.List;

public class SearchHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {

    private MyListView list;
    private List<String> data;
    private View clear;
    private SearchHistoryAdapter adapter;
    private OnItemClickListener listener;

    /**
     * The owner sets this listener; while it is null, item taps are ignored.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be present in the arguments; both item taps and clearing work on it
        // directly.
        data = getArguments().getStringArrayList("data");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_search_history,container,false);
        list = (MyListView) convertView.findViewById(R.id.list);
        clear = convertView.findViewById(R.id.search_list_clear);

        adapter = new SearchHistoryAdapter(context,data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        clear.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener!=null){
            String ss = data.get(position).substring(1);
            Log.e("aaa","-fff--》"+ data.get(position)+ss);
            // The full stored string is passed on, not the shortened ss that appears only in the
            // log.
            listener.onItemClick(data.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_list_clear:
                data.clear();
                // The empty list is saved as "[]", so the cleared history stays cleared after this
                // screen closes.
                SharePreferenceUtils.getInstance(context).saveSearchHistory(new Gson().toJson(data));
                adapter.refreshList(data);
                break;
            default:
                break;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(String content);
    }
}
