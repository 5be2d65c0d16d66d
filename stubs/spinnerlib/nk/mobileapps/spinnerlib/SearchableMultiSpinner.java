// Stand-in for the spinnerlib widget library (served by no registry), written from this app's
// calls: a multi-choice spinner that shows the chosen names; a click opens a check list in which
// the fixed item, when set, excludes all the others.
package nk.mobileapps.spinnerlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchableMultiSpinner extends TextView implements View.OnClickListener {

    public interface SpinnerListener {
        void onItemsSelected(View view, List<SpinnerData> items, List<SpinnerData> selectedItems);
    }

    private List<SpinnerData> items = new ArrayList<>();
    private boolean[] checked = new boolean[0];
    private String fixedId;
    private SpinnerListener listener;

    public SearchableMultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getHint() == null)
            setHint("Select");
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        setOnClickListener(this);
    }

    public void setItems(List<SpinnerData> items, SpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        checked = new boolean[items.size()];
        setText("");
    }

    /** The item with this id can only be chosen alone. */
    public void setFixedCheckPostion(String id) {
        fixedId = id;
    }

    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (SpinnerData item : getSelected())
            ids.add(item.getId());
        return ids;
    }

    private List<SpinnerData> getSelected() {
        List<SpinnerData> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
            if (checked[i])
                selected.add(items.get(i));
        return selected;
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled())
            return;
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = items.get(i).getName();
        final boolean[] choice = checked.clone();
        new AlertDialog.Builder(getContext()).setTitle(getHint())
                .setMultiChoiceItems(names, choice, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        choice[which] = isChecked;
                        if (!isChecked || fixedId == null)
                            return;
                        ListView list = ((AlertDialog) dialog).getListView();
                        boolean fixed = items.get(which).getId().equals(fixedId);
                        for (int i = 0; i < choice.length; i++)
                            if (i != which && (fixed || items.get(i).getId().equals(fixedId))) {
                                choice[i] = false;
                                list.setItemChecked(i, false);
                            }
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked = choice;
                        StringBuilder text = new StringBuilder();
                        for (SpinnerData item : getSelected())
                            text.append(text.length() > 0 ? ", " : "").append(item.getName());
                        setText(text);
                        setError(null);
                        if (listener != null)
                            listener.onItemsSelected(SearchableMultiSpinner.this, items, getSelected());
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }
}
