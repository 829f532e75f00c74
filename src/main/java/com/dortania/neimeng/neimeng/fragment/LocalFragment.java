/*
 * Switches its content area between a list of downloaded items and a delete view, both child
 * fragments in R.id.local_content. The delete button hides the activity's main radio group, adds
 * or shows the delete child and hides the list. The cancel button undoes each of these steps and
 * shows the list again.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortania.neimeng.neimeng.R;

public class LocalFragment extends BaseFragment implements View.OnClickListener{

    /**
     * These children are reused from the child manager by tag when present; see initFragment.
     */
    private DownLocalFragment allLocalFragment;
    private DeleteFragment deleteFragment;
    private View view;
    private Button detle,canse;

    public static LocalFragment newInstance() {
        LocalFragment localFragment = new LocalFragment();
        return localFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_local,null);
        initFragment();
        detle = (Button) view.findViewById(R.id.local_detle);
        detle.setOnClickListener(this);
        canse = (Button) view.findViewById(R.id.local_canse);
        canse.setOnClickListener(this);

        // Only the full list is added here, unless restored; deleteFragment is added on the first delete tap.
        if (!allLocalFragment.isAdded())
        getChildFragmentManager().beginTransaction().add(R.id.local_content,allLocalFragment,"all").commit();

        return view;
    }
    /** The child manager keeps its fragments when the view is recreated or restored: those are reused. */
    private void initFragment() {
        allLocalFragment = (DownLocalFragment) getChildFragmentManager().findFragmentByTag("all");
        deleteFragment = (DeleteFragment) getChildFragmentManager().findFragmentByTag("delete");
        if (allLocalFragment == null) allLocalFragment = new DownLocalFragment();
        if (deleteFragment == null) deleteFragment = new DeleteFragment();
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case R.id.local_detle:
              getActivity().findViewById(R.id.main_radiogroup).setVisibility(View.GONE);
              detle.setVisibility(View.GONE);
              canse.setVisibility(View.VISIBLE);
                // The delete child is added only on the first tap and shown afterwards, so it is
                // never added twice under the "delete" tag.
                if ( deleteFragment.isAdded()){
                    getChildFragmentManager().beginTransaction().show(deleteFragment).hide(allLocalFragment).commit();
                }else {
                    getChildFragmentManager().beginTransaction().add(R.id.local_content,deleteFragment,"delete").hide(allLocalFragment).commit();
                }
              break;
          case R.id.local_canse:
                getActivity().findViewById(R.id.main_radiogroup).setVisibility(View.VISIBLE);
              // Cancel is only visible after a delete tap, so a child has already been added to
              // local_content; the delete_listview inside the child found there is enabled again.
              getChildFragmentManager().findFragmentById(R.id.local_content).getView().findViewById(R.id.delete_listview).setEnabled(true);

              canse.setVisibility(View.GONE);
              detle.setVisibility(View.VISIBLE);
                // show and hide do not move a child through onResume, so the list child's onResume
                // is run by hand before it is shown again.
                allLocalFragment.onResume();
              deleteFragment.recover();
              getChildFragmentManager().beginTransaction().show(allLocalFragment).hide(deleteFragment).commit();
              break;
      }
    }

}
