/*
 * Keeps key-value entries in a doubly linked list in insertion order and hands out iterators that
 * keep working when entries are removed. put appends at the tail, while get and remove find an
 * entry by a linear scan from the head. Every iterator created by iterator(), ascendingIterator()
 * or descendingIterator() is registered in a weak map. Before remove unlinks an entry, it tells
 * each registered iterator through SupportRemove, so the iterator can step off that entry while
 * the entry's prev and next links are still intact.
 */
package app.catalog;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Duplicate keys are possible, because put does not check for an existing key; only putIfAbsent
 * does.
 */
public class LinkedIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
   public LinkedIterableMap.Entry<K, V> head;
   public LinkedIterableMap.Entry<K, V> tail;
   /**
    * Holds the registered iterators. Weak keys let an iterator drop out once nothing else holds
    * it, and the stored Boolean carries no meaning in this class.
    */
   public WeakHashMap<LinkedIterableMap.SupportRemove<K, V>, Boolean> iterators = new WeakHashMap<>();
   /**
    * Raised by every put, including one whose key is already present, and lowered only when remove
    * finds the key.
    */
   public int count;

   public LinkedIterableMap() {
      count = 0;
   }

   /**
    * Returns the first entry from the head whose key equals the argument, so with a duplicate key
    * the eldest one wins; returns null when the key is absent. Stored keys must be non-null, since
    * equals is called on them.
    */
   public Entry<K, V> get(K key) {
      for (Entry<K, V> currentNode = head; currentNode != null; currentNode = currentNode.next) {
         if (currentNode.key.equals(key)) {
            return currentNode;
         }
      }

      return null;
   }

   @Override
   public Iterator<Map.Entry<K, V>> iterator() {
      // The iterator captures head and tail now, so an entry put after this call lies past its end
      // and is not visited.
      LinkedIterableMap.AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
      iterators.put(iterator, Boolean.FALSE);
      return iterator;
   }

   /**
    * Unlike iterator(), this one follows the live links from head, so entries put later are still
    * reached.
    */
   public LinkedIterableMap<K, V>.SafeIterator ascendingIterator() {
      LinkedIterableMap<K, V>.SafeIterator iterator = new SafeIterator();
      iterators.put(iterator, Boolean.FALSE);
      return iterator;
   }

   public Iterator<Map.Entry<K, V>> descendingIterator() {
      // Runs from the tail back to the head, with the same snapshot limit as iterator().
      DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
      iterators.put(iterator, Boolean.FALSE);
      return iterator;
   }

   /**
    * Appends without checking the key: put("a",1) then put("a",2) leaves size 2, and get("a")
    * returns the entry holding 1.
    */
   public LinkedIterableMap.Entry<K, V> put(K key, V value) {
      LinkedIterableMap.Entry<K, V> newEntry = new LinkedIterableMap.Entry<>(key, value);
      ++this.count;
      LinkedIterableMap.Entry<K, V> last = this.tail;
      // On an empty list the new entry becomes both head and tail and has no links.
      if(last == null) {
         this.head = newEntry;
         this.tail = newEntry;
         return newEntry;
      } else {
         last.next = newEntry;
         newEntry.prev = last;
         this.tail = newEntry;
         return newEntry;
      }
   }

   /**
    * Returns the existing value and leaves the map unchanged when the key is present; otherwise it
    * appends the pair and returns null.
    */
   public V putIfAbsent(K key, V value) {
      LinkedIterableMap.Entry<K, V> existing = this.get(key);
      if(existing != null) {
         return existing.value;
      } else {
         this.put(key, value);
         return null;
      }
   }

   public V remove(K key) {
      LinkedIterableMap.Entry<K, V> entry = this.get(key);
      if(entry == null) {
         return null;
      } else {
         --this.count;
         // Iterators must hear of the removal first, because they move off the entry through its
         // prev and next links, which are cut below.
         if(!this.iterators.isEmpty()) {
            Iterator<LinkedIterableMap.SupportRemove<K, V>> liveIterators = this.iterators.keySet().iterator();

            while(liveIterators.hasNext()) {
               liveIterators.next().supportRemove(entry);
            }
         }

         LinkedIterableMap.Entry<K, V> prevEntry = entry.prev;
         LinkedIterableMap.Entry<K, V> nextEntry = entry.next;
         // Unlinks in both directions. A missing neighbour means the entry was the head or the
         // tail, so that end of the list moves instead.
         if(prevEntry != null) {
            prevEntry.next = nextEntry;
         } else {
            this.head = nextEntry;
         }

         if(entry.next != null) {
            entry.next.prev = prevEntry;
         } else {
            this.tail = prevEntry;
         }

         // Cleared only after the iterators have been told, so a removed entry still held by a
         // caller no longer leads back into the list.
         entry.next = null;
         entry.prev = null;
         return entry.value;
      }
   }

   /**
    * Returns null when the map is empty; newest() likewise returns the tail.
    */
   public Map.Entry<K, V> eldest() {
      return head;
   }

   public Map.Entry<K, V> newest() {
      return tail;
   }

   @Override
   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof LinkedIterableMap)) {
         return false;
      } else {
         // Equality depends on order: entries are compared pairwise in insertion order, so [a=1,
         // b=2] and [b=2, a=1] differ even though their sizes match.
         LinkedIterableMap other = (LinkedIterableMap)obj;
         if(this.size() != other.size()) {
            return false;
         } else {
            Iterator<Map.Entry<K, V>> ownEntries = this.iterator();
            Iterator otherEntries = other.iterator();

            while (ownEntries.hasNext() && otherEntries.hasNext()) {
               Map.Entry<K, V> ownEntry = ownEntries.next();
               Object otherEntry = otherEntries.next();
               if((ownEntry == null && otherEntry != null) || (ownEntry != null && !ownEntry.equals(otherEntry))) {
                  return false;
               }
            }
            // Returns true only when both sides ran out together.
            return !ownEntries.hasNext() && !otherEntries.hasNext();
         }
      }
   }

   @Override
   public int hashCode() {
      int hash = 0;

      Map.Entry<K, V> entry;
      // The update clause runs after each body, so each entry's hash is added once. The sum does
      // not depend on order, so equal maps still hash alike, and an empty map gives 0.
      for(Iterator<Map.Entry<K, V>> entries = this.iterator(); entries.hasNext(); hash += entry.hashCode()) {
         entry = entries.next();
      }

      return hash;
   }

   @Override
   public String toString() {
      // Produces, for example, [a=1, b=2]. The separator is written only when another entry
      // follows, and an empty map gives [].
      StringBuilder builder = new StringBuilder();
      builder.append("[");
      Iterator<Map.Entry<K, V>> entries = this.iterator();

      while(entries.hasNext()) {
         builder.append(entries.next().toString());
         if(entries.hasNext()) {
            builder.append(", ");
         }
      }

      builder.append("]");
      return builder.toString();
   }

   public int size() {
      return this.count;
   }

   /**
    * An immutable pair plus list links. equals and hashCode dereference both the key and the
    * value, so neither may be null.
    */
   public static class Entry<K, V> implements java.util.Map.Entry<K, V> {
      public final K key;
      public final V value;
      public LinkedIterableMap.Entry<K, V> next;
      public LinkedIterableMap.Entry<K, V> prev;

      public Entry(K key, V value) {
         this.key = key;
         this.value = value;
      }

      @Override
      public boolean equals(Object obj) {
         if(obj == this) {
            return true;
         } else if(!(obj instanceof LinkedIterableMap.Entry)) {
            return false;
         } else {
            LinkedIterableMap.Entry other = (LinkedIterableMap.Entry)obj;
            return !this.key.equals(other.key)?false:this.value.equals(other.value);
         }
      }

      @Override
      public K getKey() {
         return this.key;
      }

      @Override
      public V getValue() {
         return this.value;
      }

      @Override
      public int hashCode() {
         return this.key.hashCode() ^ this.value.hashCode();
      }

      @Override
      public V setValue(V value) {
         // Always throws, so a value can change only by removing the key and putting it again.
         throw new UnsupportedOperationException("An entry modification is not supported");
      }

      @Override
      public String toString() {
         return this.key + "=" + this.value;
      }
   }

   /**
    * Walks prev links from the given first node, the tail, to the last node, the head. backward
    * goes the other way and is used when the end node is removed.
    */
   public static class DescendingIterator<K, V> extends LinkedIterableMap.LinkedIterator<K, V> {
      public DescendingIterator(LinkedIterableMap.Entry<K, V> firstNode, LinkedIterableMap.Entry<K, V> lastNode) {
         super(firstNode, lastNode);
      }

      @Override
      public LinkedIterableMap.Entry<K, V> forward(LinkedIterableMap.Entry<K, V> entry) {
         return entry.prev;
      }

      @Override
      public LinkedIterableMap.Entry<K, V> backward(LinkedIterableMap.Entry<K, V> entry) {
         return entry.next;
      }
   }

   /**
    * Walks next links; backward steps to prev when the end node is removed.
    */
   public static class AscendingIterator<K, V> extends LinkedIterableMap.LinkedIterator<K, V> {
      public AscendingIterator(LinkedIterableMap.Entry<K, V> firstNode, LinkedIterableMap.Entry<K, V> lastNode) {
         super(firstNode, lastNode);
      }

      @Override
      public LinkedIterableMap.Entry<K, V> forward(LinkedIterableMap.Entry<K, V> entry) {
         return entry.next;
      }

      @Override
      public LinkedIterableMap.Entry<K, V> backward(LinkedIterableMap.Entry<K, V> entry) {
         return entry.prev;
      }
   }

   /**
    * current is the entry most recently returned, and beforeStart means the next call starts from
    * the map's current head. Because it reads the outer map's head and live links, it also sees
    * entries appended after it was created.
    */
   public class SafeIterator implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
      public LinkedIterableMap.Entry<K, V> current;
      public boolean beforeStart = true;

      public SafeIterator() {
      }

      @Override
      public void supportRemove(LinkedIterableMap.Entry<K, V> entry) {

         // Called before unlinking, so current.prev is still valid. With A B C and B just
         // returned, removing B sets current to A, and next() then yields A.next, which is C after
         // unlinking. Removing A, the head, sets current to null and restarts from the new head.
         if (entry == current) {
            current = current.prev;
            beforeStart = current == null;
         }

      }

      @Override
      public boolean hasNext() {
         if(beforeStart) {
            return head != null;
         } else {
            return current != null && current.next != null;
         }
      }

      @Override
      public Map.Entry<K, V> next() {
         LinkedIterableMap.Entry<K, V> nextEntry;
         // Returns null instead of throwing once the list is exhausted.
         if (beforeStart) {
            nextEntry = head;
            beforeStart = false;
         } else {
            nextEntry = current != null ? current.next : null;
         }
         current = nextEntry;
         return current;

      }
   }

   /**
    * current is the next entry to return and end is the last one, inclusive; both are null once a
    * removal has ended the walk.
    */
   public abstract static class LinkedIterator<K, V> implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
      public Entry<K, V> end;
      public Entry<K, V> current;

      public LinkedIterator(Entry<K, V> firstNode, Entry<K, V> lastNode) {
         this.end = lastNode;
         this.current = firstNode;
      }

      @Override
      public boolean hasNext() {
         return this.current != null;
      }

      @Override
      public Map.Entry<K, V> next() {
         LinkedIterableMap.Entry<K, V> nextEntry = this.current;
         this.current = this.nextNode();
         return nextEntry;
      }

      public final Entry<K, V> nextNode() {
         // Yields null once the end entry has been handed out, or when a removal has cleared end.
         return current == end || end == null ? null : forward(current);
      }

      @Override
      public void supportRemove(LinkedIterableMap.Entry<K,V> entry) {
         // Removing the one entry still to be returned ends the iteration outright.
         if (end == entry && entry == current) {
            current = null;
            end = null;
         }

         // Pulls the end back one step in walking order, so iteration still stops at the last
         // entry that remains.
         if (end == entry) {
            end = backward(end);
         }

         // Moves past the removed entry to its successor. nextNode already sees the updated end,
         // and the links are still intact.
         if (current == entry) {
            current = nextNode();
         }
      }

      public abstract Entry<K, V> forward(Entry<K, V> entry);

      public abstract Entry<K, V> backward(Entry<K, V> entry);
   }

   // Told about an entry before it is unlinked, so that live iterators can move past it.
   public interface SupportRemove<K, V> {
      void supportRemove(LinkedIterableMap.Entry<K, V> entry);
   }
}
