// Stand-in for brigadier's Suggestions (stubs/): the texts suggested for the input.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
