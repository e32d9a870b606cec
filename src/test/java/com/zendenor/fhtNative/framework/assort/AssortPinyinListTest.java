/*
 * Builds the adapter over nine names and flattens its groups into one string, "key:name,name, "
 * per group, so the whole grouping and its order are compared in a single assertion.
 */
package com.zendenor.fhtNative.framework.assort;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.zendenor.fhtNative.Driver;
import com.zendenor.fhtNative.entity.PinyinEntity;
import com.zendenor.fhtNative.framework.assort.util.HashList;
import com.zendenor.fhtNative.framework.assort.view.New_AssortListViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact lists group names under their pinyin initials through New_AssortListViewAdapter and
 * AssortPinyinList: Chinese names by their first character's pinyin, Latin names by their first letter
 * (upper-cased), anything else under "#"; groups sorted by LanguageComparator_EN.
 */
@RunWith(RobolectricTestRunner.class)
public class AssortPinyinListTest {

    @Test
    public void namesAreGroupedUnderSortedInitials() {
        List<PinyinEntity> people = new ArrayList<PinyinEntity>();
        // The names cover each case: Chinese characters, lower- and upper-case Latin, digits and
        // an empty string, with two Chinese names sharing the initial L and a Chinese and a Latin
        // name sharing Z.
        for (String name : new String[]{"张三", "李四", "bob", "123", "Alice", "王五", "李明", "", "Zoe"}) {
            PinyinEntity p = new PinyinEntity();
            p.setName(name);
            people.add(p);
        }
        // getChildView is overridden to return null; the test inspects only the grouping and never
        // draws a row.
        New_AssortListViewAdapter adapter = new New_AssortListViewAdapter(Driver.app(), people) {
            @Override
            public View getChildView(int group, int child, boolean isLast, View convertView, ViewGroup parent) {
                return null;
            }
        };

        // Groups are walked by index: getKeyIndex(i) gives the initial and getValueListIndex(i)
        // the names under it, in the HashList's own order.
        HashList<String, PinyinEntity> groups = adapter.getAssort().getHashList();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < groups.size(); i++) {
            shown.append(groups.getKeyIndex(i)).append(':');
            for (PinyinEntity p : groups.getValueListIndex(i)) {
                shown.append(p.getName()).append(',');
            }
            shown.append(' ');
        }
        // "#" sorts before "A"; the empty name shows as nothing between two commas after "123";
        // within a group names keep their input order, so the first L name precedes the second and
        // the Chinese Z name precedes "Zoe".
        assertEquals("#:123,, A:Alice, B:bob, L:李四,李明, W:王五, Z:张三,Zoe, ", shown.toString());
    }
}
