/*
 * Records the enemies seen at one cell as id and mass pairs, plus a running mass total that add
 * keeps in step with the list.
 */
package quametix.beings.imanic;

import java.util.ArrayList;
import java.util.List;

public class MyPointInfo {
	private class EnemyInfo
	{	
		public Integer id;
		public float mass;
		public EnemyInfo(Integer a, float b)
		{
			id = a; mass = b;
		}
	}

	List<EnemyInfo> enemies = new ArrayList<EnemyInfo>();
	float total_mass = 0;

	public synchronized void add(Integer id, float mass)
	{
		EnemyInfo ff = new EnemyInfo(id, mass);
		enemies.add(ff);
		total_mass += mass;		
	}

	public float getEnemyMass(Integer item)
	{
		// Returns the mass of the first entry with an equal id, or 0 when the id is absent.
		for (EnemyInfo ff : enemies)
			if (ff.id.equals(item))
				return ff.mass;
		return 0;
	}

	public float getEnemyTotalMass()
	{
		return total_mass;
	}

	public List<Integer> getEnemyList()
	{
		List<Integer> ret = new ArrayList<Integer>();
		for (EnemyInfo ff : enemies)
			ret.add(ff.id);
		return ret;
	}
}
