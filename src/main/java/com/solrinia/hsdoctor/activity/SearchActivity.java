/*
 * Opens one search screen whose fragment is picked by an integer extra. Each static starter puts a
 * fragment_index from 1 to 6 into the Intent, along with any group id or member value. Some
 * starters also start for a result with a request code. onCreate reads that index back, builds the
 * matching SearchResultFragment and hands it to the fragment host; an index with no case adds
 * nothing.
 */
package com.solrinia.hsdoctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.hsdoctor.fragment.GroupSearchFragment;
import com.solrinia.hsdoctor.fragment.MemberSearchFragment;
import com.solrinia.hsdoctor.fragment.SearchAllFragment;
import com.solrinia.hsdoctor.fragment.SearchFragment;
import com.solrinia.hsdoctor.fragment.SearchMemberFragment;
import com.solrinia.hsdoctor.fragment.SearchResultFragment;

/**
 * 搜索
 * 
 */
public class SearchActivity extends BaseActivity {

    /**
     * Index 1 is the group search inside one group, started without expecting a result.
     */
    public static void startGroupSearch(Context context, String groupId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("fragment_index", 1);
        context.startActivity(intent);
    }

    /**
     * Index 2 with request code 102. The memberId goes under the member_sum key, and onCreate
     * reads it back under the same key.
     */
    public static void startMemberSearch(Activity context, String groupId, int memberId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("member_sum", memberId);
        intent.putExtra("fragment_index", 2);
        context.startActivityForResult(intent, 102);
    }

    public static void startSearchForResult(Activity context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("fragment_index", 6);
        context.startActivityForResult(intent, 102);
    }

    /**
     * Index 3 with request code 202, so the caller can tell this member search apart from index 2
     * in onActivityResult.
     */
    public static void startMemberSearchForResult(Activity context, String groupId, int memberId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("member_sum", memberId);
        intent.putExtra("fragment_index", 3);
        context.startActivityForResult(intent, 202);
    }

    public static void startSearchForResultDefault(final Activity context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("fragment_index", 4);
        context.startActivityForResult(intent, 10000);
    }

    public static void startSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("fragment_index", 5);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields 0, which falls to the default case and leaves the screen without
        // a fragment.
        int fragmentId = intent.getIntExtra("fragment_index", 0);
        SearchResultFragment fragment;
        switch (fragmentId) {
        case 1:
            fragment = GroupSearchFragment.newInstance(intent.getStringExtra("group_id"));
            break;

        case 2:
        case 3:
            // The request code passed in mirrors the starter: index 2 came from startMemberSearch
            // with 102, and index 3 from startMemberSearchForResult with 202. A missing member_sum
            // reads as 0.
            fragment = MemberSearchFragment.newInstance(
                    fragmentId == 2 ? 102 : 202,
                    intent.getIntExtra("member_sum", 0), intent.getStringExtra("group_id"));
            break;

        case 4:
            fragment = new SearchMemberFragment();
            break;

        case 5:
            fragment = new SearchAllFragment();
            break;

        case 6:
            fragment = new SearchFragment();
            break;

        default:
            fragment = null;
            break;
        }

        if (null != fragment) {
            getFragmentHost().addFragment(fragment);
        }
    }
}
