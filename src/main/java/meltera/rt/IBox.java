package meltera.rt;

import meltera.root.shape.IPlane;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Planes grouped by z; update draws the groups in ascending z, each in the order added.
 */
public class IBox {
	public HashMap<Integer, List<IPlane>> hashMap = new HashMap<Integer, List<IPlane>>();
	/** The keys of hashMap, ascending. */
	public Integer[] keySort = new Integer[0];

	public void add(IPlane s) {
		List<IPlane> list = hashMap.get(s.z);
		if (list == null) {
			list = new ArrayList<IPlane>();
			hashMap.put(s.z, list);
			// keySort is rebuilt only when a new z appears. Lists emptied by Remove stay, and
			// their z stays in keySort.
			keySort = hashMap.keySet().toArray(new Integer[0]);
			Arrays.sort(keySort);
		}
		list.add(s);
		// The plane is filed under this z until set_zs moves it.
		s.updateZ();
	}

	public boolean Remove(IPlane s) {
		// Looks in the list of the z the plane was filed under, since s.z may already hold a new
		// value.
		List<IPlane> list = hashMap.get(s.getOldZ());
		return list != null && list.remove(s);
	}

	public void RemoveAll() {
		hashMap.clear();
		keySort = new Integer[0];
	}

	/**
	 * Moves a plane of this box to the list of z; a plane that is not in the box only takes the z.
	 */
	public void set_zs(IPlane s, int z) {
		s.z = z;
		if (s.isNoZ(z))
			return;
		// Only a plane found in its old list is re-added, so set_zs never puts a removed or
		// never-added plane into the box.
		if (Remove(s))
			add(s);
		else
			s.updateZ();
	}

	public int GetSize() {
		int size = 0;
		for (List<IPlane> list : hashMap.values())
			size += list.size();
		return size;
	}

	public void update(GL10 gl) {
		// Planes may be added or removed while updating (a viewport makes its mask sprite, a
		// script disposes), so copies are walked.
		for (Integer z : keySort) {
			for (IPlane s : hashMap.get(z).toArray(new IPlane[0])) {
				// A plane with noDraw set gets no update call at all, so it neither moves nor
				// draws.
				if (!s.noDraw)
					s.update(gl);
			}
		}
	}

	/** Updates the children of a masked viewport, after its mask is drawn. */
	public void updateView(GL10 gl) {
		update(gl);
	}
}
