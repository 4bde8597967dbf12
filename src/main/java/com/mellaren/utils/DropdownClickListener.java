package com.mellaren.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.mellaren.R;
import com.mellaren.domain.network.response.FormModel;

import java.util.List;

/**
 * Opens a single-choice dialog over the items when its view is clicked and tells the
 * ValueSelectedListener the item picked. A pick closes the dialog at once, unless the choice is
 * confirmed by a button: the "select" button after setUseSelect(), or the ascending / descending
 * buttons of a sort dialog (showSortOrder). The picked item stays checked for the next opening.
 */
public class DropdownClickListener<T extends FormModel> implements View.OnClickListener {

    /** Told when the dialog opens. */
    public interface IconClickListener {
        void onIconClick();
    }

    /** Told when the dialog is cancelled without a pick. */
    public interface IconCancelClickListener {
        void onIconClick();
    }

    private final Context context;
    private final int titleRes;
    private List<T> items;
    private final boolean showSortOrder;
    private final ValueSelectedListener valueSelectedListener;
    private IconClickListener iconClickListener;
    private IconCancelClickListener iconCancelClickListener;
    private boolean useSelect = false;
    /** Position of the checked item, -1 for none. */
    private int checked = -1;

    public DropdownClickListener(Context context, int titleRes, List<T> items, ValueSelectedListener listener) {
        this(context, titleRes, items, false, listener, null, null);
    }

    public DropdownClickListener(Context context, int titleRes, List<T> items, boolean showSortOrder,
                                 ValueSelectedListener listener, IconClickListener iconClickListener,
                                 IconCancelClickListener iconCancelClickListener) {
        this.context = context;
        this.titleRes = titleRes;
        this.items = items;
        this.showSortOrder = showSortOrder;
        this.valueSelectedListener = listener;
        this.iconClickListener = iconClickListener;
        this.iconCancelClickListener = iconCancelClickListener;
    }

    /** Replaces the items; none is checked then. */
    public void setItems(List<T> items) {
        this.items = items;
        checked = -1;
    }

    public void setIconClickListener(IconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    public void setIconCancelClickListener(IconCancelClickListener iconCancelClickListener) {
        this.iconCancelClickListener = iconCancelClickListener;
    }

    /** The pick is confirmed with the "select" button. */
    public void setUseSelect() {
        useSelect = true;
    }

    /** Checks the item with this ID (none when no item has it). */
    public void selectItemInDialog(int id) {
        checked = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getID() != null && items.get(i).getID() == id) {
                checked = i;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (iconClickListener != null) {
            iconClickListener.onIconClick();
        }
        final boolean confirmByButton = useSelect || showSortOrder;
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName().trim();
        }
        // the position checked in this opening, kept apart until the pick is made
        final int[] marked = {checked};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        marked[0] = which;
                        if (!confirmByButton) {
                            dialog.dismiss();
                            pick(which, true);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled();
                    }
                });
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelled();
            }
        };
        if (showSortOrder) {
            builder.setPositiveButton(R.string.sort_ascending, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirm(marked[0], true);
                }
            }).setNeutralButton(R.string.sort_descending, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirm(marked[0], false);
                }
            }).setNegativeButton(android.R.string.cancel, cancel);
        } else if (useSelect) {
            builder.setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirm(marked[0], true);
                }
            }).setNegativeButton(android.R.string.cancel, cancel);
        }
        builder.show();
    }

    private void confirm(int position, boolean sortAsc) {
        if (position < 0) {
            cancelled();
        } else {
            pick(position, sortAsc);
        }
    }

    private void pick(int position, boolean sortAsc) {
        checked = position;
        if (valueSelectedListener != null) {
            valueSelectedListener.onValueSelected(items.get(position), sortAsc);
        }
    }

    private void cancelled() {
        if (iconCancelClickListener != null) {
            iconCancelClickListener.onIconClick();
        }
    }
}
