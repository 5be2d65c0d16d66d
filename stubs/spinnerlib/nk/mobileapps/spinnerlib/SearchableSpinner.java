// Stand-in for the spinnerlib widget library (served by no registry), written from this app's
// calls: a single-choice spinner that shows the chosen name, or its hint as the prompt; a click
// opens a dialog with a search box and the items.
package nk.mobileapps.spinnerlib;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends TextView implements View.OnClickListener {

    public interface SpinnerListener {
        /** position is the chosen item's index in items, or -1 when the choice was cleared. */
        void onItemsSelected(View view, List<SpinnerData> items, int position);
    }

    private List<SpinnerData> items = new ArrayList<>();
    private int selected = -1;
    private SpinnerListener listener;
    private AlertDialog dialog;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getHint() == null)
            setHint("Select");
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        setOnClickListener(this);
    }

    public void setItems(List<SpinnerData> items) {
        this.items = items;
        selected = -1;
        setText("");
    }

    public void setItems(List<SpinnerData> items, SpinnerListener listener) {
        setItems(items);
        this.listener = listener;
    }

    public void setListener(SpinnerListener listener) {
        this.listener = listener;
    }

    public List<String> getSelectedId() {
        List<String> ids = new ArrayList<>();
        if (selected >= 0)
            ids.add(items.get(selected).getId());
        return ids;
    }

    public List<SpinnerData> getSelectedItem() {
        List<SpinnerData> chosen = new ArrayList<>();
        if (selected >= 0)
            chosen.add(items.get(selected));
        return chosen;
    }

    public void clearSelections() {
        select(-1);
    }

    /** Chooses the item with this id as a pick in the dialog does; an unknown id clears. */
    public void setItemID(String id) {
        int position = -1;
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).getId().equals(id))
                position = i;
        select(position);
    }

    private void select(int position) {
        selected = position;
        setText(position >= 0 ? items.get(position).getName() : "");
        setError(null);
        if (listener != null)
            listener.onItemsSelected(this, items, position);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled())
            return;
        final List<SpinnerData> shown = new ArrayList<>(items);
        final ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, shown);
        EditText search = new EditText(getContext());
        search.setHint("Search");
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String query = s.toString().trim().toLowerCase();
                shown.clear();
                for (SpinnerData item : items)
                    if (item.getName().toLowerCase().contains(query))
                        shown.add(item);
                adapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                select(items.indexOf(shown.get(position)));
            }
        });
        dialog = new AlertDialog.Builder(getContext()).setTitle(getHint()).setView(layout)
                .setNegativeButton("Close", null).show();
    }
}
