package com.solvarex;

import java.util.Collection;

/**
 * One step on the back stack. A null name marks a category step rather than a chosen row. all
 * marks the "All" row or a category list. Non-empty items are listed as they are.
 */
public final class MenuEntry
{
    public MenuEntry(boolean all, EntryType type, String name, Collection items)
    {
      this.all = all;
      this.type = type;
      this.name = name;
      this.items = items;
    }

    boolean all;
    EntryType type;
    String name;
    Collection items;
}
