/*
 * Drives the library list view. setItems builds a fresh adapter over row strings and selects the
 * first row, while setSongs keeps the Song list in items and shows their names as rows.
 * selectedIndex is the single cursor both share, so getSelectedSong matches the highlighted row
 * only while the rows came from setSongs. getSelectedName turns a leading "All" row into the
 * "__all__" token, and setItems must run before it because it reads the adapter.
 */
package com.solvarex;

import android.content.Context;

import com.a.a.immutable.ImmutableListUtil;
import com.a.a.immutable.TransformedIterables;
import com.solvarex.model.Playlist;
import com.solvarex.model.Song;

import java.util.List;

public final class LibraryNavigator
{
    public LibraryNavigator(Context context, LibraryListView listView)
    {
    	this.context = context;
        this.listView = listView;
    }

    public final String getSelectedName()
    {
        String s = null;
        // An empty list yields null, which onDialPress treats as nothing to open.
        if(adapter.getCount() == 0)
        {
            s = null;
        } else
        {
        	s = (String)listView.getItemAtPosition(selectedIndex);
        	// Only row 0 counts as the All row; an entry named All at any other row keeps its
        	// name.
        	if (selectedIndex == 0 && s.equals("All"))
            {
        		s = "__all__";
            }
        }
        return s;
    }

    public final void select(int position)
    {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        listView.setSelectionFromTop(position, 89);
        listView.setItemChecked(position, true);
        selectedIndex = position;
    }

    public final void selectByName(String s)
    {
    	int index = adapter.positionOf(s);
        if (index != -1)
        {
            select(index);
        }
    }

    public final void setItems(List items)
    {
        adapter = new LibraryListAdapter(context, items);
        listView.useAdapter(adapter);
        select(0);
    }

    public final Playlist getSelectedPlaylist()
    {
        return filteredItems == null ? null : (Playlist)filteredItems.get(selectedIndex);
    }

    public final void setSongs(List list)
    {
        items = list;
        setItems(ImmutableListUtil.copyOf(TransformedIterables.transform(items, new ItemKeyFunction(this))));
    }

    public final Song getSelectedSong()
    {
      return (Song)items.get(selectedIndex);
    }

    public final LibraryListView getListView()
    {
        return listView;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final List getItems()
    {
        return items;
    }

    private final Context context;
    private final LibraryListView listView;
    private LibraryListAdapter adapter;
    private List items;
    private List filteredItems;
    private int selectedIndex;
}
