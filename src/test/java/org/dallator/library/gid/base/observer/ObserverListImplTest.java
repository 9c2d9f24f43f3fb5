package org.dallator.library.gid.base.observer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ObserverListImplTest {

    public interface Listener {
        void onEvent(String name);
    }

    @Test
    public void proxyDispatchesToEachObserverOnceUntilRemoved() {
        List<String> calls = new ArrayList<>();
        Listener first = name -> calls.add("first:" + name);
        Listener second = name -> calls.add("second:" + name);
        ObserverListImpl<Listener> list = new ObserverListImpl<Listener>() {};
        list.add(first);
        list.add(first);
        list.add(second);

        list.getProxy().onEvent("a");
        list.remove(first);
        list.getProxy().onEvent("b");

        assertEquals(List.of("first:a", "second:a", "second:b"), calls);
        assertEquals(1, list.size());
    }
}
