/**
 * Fixed-capacity store where objects sit in slots but are looked up by a dense index. add puts the
 * new object in the first empty slot with index count; get and remove search ids for that index,
 * and remove shifts every higher index down by one so indices stay 0 to count - 1.
 */
public final class IndexedPool
{

    private int capacity;
    public int count;
    private Object item[];
    private int ids[];

    public IndexedPool(int size)
    {
        capacity = size;
        item = new Object[capacity];
        ids = new int[capacity];
        clear();
    }

    public final int size()
    {
        return count;
    }

    public final void clear()
    {
        count = 0;
        for (int i = 0; i < capacity; i++)
        {
            item[i] = null;
            ids[i] = -1;
        }
    }

    public final void swap(int i, int j)
    {
        Object obj = item[i];
        item[i] = item[j];
        item[j] = obj;
        obj = null;
        System.gc();
    }

    public final void add(Object obj)
    {
        if (count >= capacity)
        {
            return;
        }
        for (int i = 0; i < capacity; i++)
        {
            if (item[i] == null)
            {
                ids[i] = count++;
                item[i] = obj;
                return;
            }
        }
    }

    public final Object get(int i)
    {
        for (int j = 0; j < capacity; j++)
        {
            if (i == ids[j])
            {
                return item[j];
            }
        }
        return null;
    }

    /**
     * Example: after adding A, B and C (indices 0, 1, 2), remove(1) empties B's slot and C becomes
     * index 1; a later add reuses that slot as index 2. An index with no match leaves count
     * unchanged.
     */
    public final void remove(int i)
    {
        int j = 0;
		
        for (j = 0; j < capacity; j++)
        {
            if (i != ids[j])
            {
                continue;
            }
            ids[j] = -1;
            item[j] = null;
            count--;
            break;
        }
        for (j = 0; j < capacity; j++)
        {
            if (ids[j] > i)
            {
                ids[j]--;
            }
        }
    }
}
