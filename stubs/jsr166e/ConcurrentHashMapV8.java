// Stand-in for the outside jsr166e.ConcurrentHashMapV8, which no registry here serves: it hands on
// to the JDK's ConcurrentHashMap.
package jsr166e;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("serial")
public class ConcurrentHashMapV8<K, V> extends ConcurrentHashMap<K, V> {
}
