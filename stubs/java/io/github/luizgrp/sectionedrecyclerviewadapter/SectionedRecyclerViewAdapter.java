// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter), which the
// registry does not serve: lays its sections one after another, each as its header and its content
// items, maps adapter positions to a section and a position in it, and inflates each section's layouts.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<StatelessSection> sections = new ArrayList<>();
    /** Each section has two view types of its own: base (header) and base + 1 (item). */
    private final Map<StatelessSection, Integer> baseViewTypes = new HashMap<>();
    private final Map<Integer, StatelessSection> sectionsByViewType = new HashMap<>();
    private int nextViewType;

    public void addSection(StatelessSection section) {
        sections.add(section);
        baseViewTypes.put(section, nextViewType);
        sectionsByViewType.put(nextViewType, section);
        sectionsByViewType.put(nextViewType + 1, section);
        nextViewType += 2;
    }

    public void removeAllSections() {
        sections.clear();
        baseViewTypes.clear();
        sectionsByViewType.clear();
    }

    @Override public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) count += section.getSectionItemsTotal();
        return count;
    }

    /** The section at an adapter position; positionInSection[0] gets -1 for its header, else the item's index. */
    private StatelessSection sectionAt(int position, int[] positionInSection) {
        int start = 0;
        for (StatelessSection section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                positionInSection[0] = section.hasHeader() ? offset - 1 : offset;
                return section;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override public int getItemViewType(int position) {
        int[] positionInSection = new int[1];
        StatelessSection section = sectionAt(position, positionInSection);
        return baseViewTypes.get(section) + (positionInSection[0] < 0 ? 0 : 1);
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StatelessSection section = sectionsByViewType.get(viewType);
        boolean header = viewType == baseViewTypes.get(section);
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] positionInSection = new int[1];
        StatelessSection section = sectionAt(position, positionInSection);
        if (positionInSection[0] < 0) section.onBindHeaderViewHolder(holder);
        else section.onBindItemViewHolder(holder, positionInSection[0]);
    }
}
