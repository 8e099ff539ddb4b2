/*
 * Shows library categories as a checkable, drag-reorderable list that edits the given CategoryInfo
 * list in place. A click toggles a category's visible flag unless it is the last visible one.
 * Dragging a handle moves entries through an ItemTouchHelper driven by FadeSwipeCallback, which
 * reports each move back to onItemMove. getCategories returns that same list afterwards, carrying
 * the new order and flags.
 */
package com.player.blu.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.player.blu.R;
import com.player.blu.model.CategoryInfo;
import com.player.blu.util.AppUtils;
import com.player.blu.util.FadeSwipeCallback;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
        implements FadeSwipeCallback.OnItemMoveListener {

    private List<CategoryInfo> categories;

    private ItemTouchHelper touchHelper;

    public CategoryAdapter(List<CategoryInfo> categories) {
        this.categories = categories;

        // The helper only takes effect once attachTouchHelper links it to a RecyclerView.
        ItemTouchHelper.Callback callback = new FadeSwipeCallback(this);
        touchHelper = new ItemTouchHelper(callback);
    }

    /**
     * Returns true when no other category is visible, and also returns true for a hidden category,
     * so callers check visible first.
     */
    private boolean isLastVisibleCategory(CategoryInfo selectedCategory) {
        if (selectedCategory.visible) {
            for (CategoryInfo category : categories) {
                if (category != selectedCategory && category.visible) {
                    return false;
                }
            }
        }
        return true;
    }

    private void onCategoryClicked(CategoryInfo info, CategoryViewHolder holder, View view) {
        // Example: with A visible and B hidden, clicking A shows the toast and leaves A on, while
        // clicking B turns B on.
        if (info.visible && isLastVisibleCategory(info)) {
            Toast.makeText(holder.itemView.getContext(), R.string.you_have_to_select_at_least_one_category, Toast.LENGTH_SHORT).show();
        } else {
            info.visible = !info.visible;
            holder.checkBox.setChecked(info.visible);
        }
    }

    private boolean onDragTouch(CategoryViewHolder holder, View view, MotionEvent event) {
        // Starts the drag on a touch down on the handle; returning false leaves the event
        // unconsumed.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchHelper.startDrag(holder);
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        CategoryInfo info = categories.get(position);
        // The Discover row is disabled when AppUtils reports a restricted region, so its click
        // toggle does not fire.
        if ((info.category == CategoryInfo.Category.DISCOVER &
                AppUtils.isInRestrictedRegion(holder.itemView.getContext()))) {
            holder.itemView.setEnabled(false);
        } else {
            holder.itemView.setEnabled(true);
        }
        holder.checkBox.setChecked(info.visible);
        holder.titleText.setText(holder.titleText.getResources().getString(info.category.stringRes));
        // The listeners capture this bind's info and holder and are replaced on every rebind.
        holder.itemView.setOnClickListener(view -> onCategoryClicked(info, holder, view));
        holder.dragHandle.setOnTouchListener((view, event) -> onDragTouch(holder, view, event));
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_dialog_library_categories_listitem, parent, false);
        return new CategoryViewHolder(v);
    }

    public void setCategories(List<CategoryInfo> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    // FadeSwipeCallback.OnItemMoveListener implementation
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves by removing and then inserting, so the list must be mutable: moving 0 to 2 turns
        // [A, B, C] into [B, C, A].
        CategoryInfo category = categories.get(fromPosition);
        categories.remove(fromPosition);
        categories.add(toPosition, category);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void attachTouchHelper(RecyclerView recyclerView) {
        touchHelper.attachToRecyclerView(recyclerView);
    }

    //region accessors
    public List<CategoryInfo> getCategories() {
        return categories;
    }
    //endregion

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView titleText;
        public View dragHandle;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            titleText = itemView.findViewById(R.id.title);
            dragHandle = itemView.findViewById(R.id.drag_view);
        }
    }
}
