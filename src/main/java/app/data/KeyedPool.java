/*
 * Pools instances per string key: acquire takes a pooled instance for the key and passes it to
 * release with the given state, or builds one with create when that key's queue is empty.
 */
package app.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class KeyedPool<T extends Object>
{
	public abstract T create(String key, byte[] data, byte[] state);

	public abstract void release(T instance, byte[] state);

	public Map<String, Queue<T>> pools = null;

	public KeyedPool()
	{
		pools = new HashMap<String, Queue<T>>();
	}

	public final synchronized T acquire(String key, byte[] data, byte[] state)
	{
		Queue<T> queue = pools.get(key);
		if (queue == null)
		{
			queue = new ConcurrentLinkedQueue<T>();
			pools.put(key, queue);
		}

		T instance = queue.poll();
		if (instance == null)
		{
			instance = create(key, data, state);
		}
		else
		{
			release(instance, state);
		}

		return instance;
	}
}
