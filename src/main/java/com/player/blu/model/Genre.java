/*
 * A genre row of id, name and song count, compared by value. Two genres are equal only when all
 * three fields match, and a null name equals only another null name.
 */
package com.player.blu.model;

public class Genre {
    public long id;
    public String name;
    public int songCount;

    public Genre(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Genre)) return false;
        Genre genre = (Genre) o;
        return id == genre.id && songCount == genre.songCount
                && (name != null ? name.equals(genre.name) : genre.name == null);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xoring its two halves, then mixes in the name and the
        // count with factor 31. These are the same fields equals compares.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + songCount;
        return result;
    }
}
