/*
 * Describes one action of kind GIVE_ENERGY or ATTACK on a target id with an amount. Both setter
 * methods write the same two fields, so only the kind given to the constructor tells them apart.
 */
package quametix.beings.imanic;

public class Operation {

public enum OperationKind
{
	GIVE_ENERGY, ATTACK
};

private Integer animal;
private float value;
private OperationKind operation_kind;

public Operation (OperationKind kind)
{
	operation_kind = kind;
}

public void attackOperation(Integer attack_this, float how_much)
{
	animal = attack_this;
	value = how_much;
}

public void energyGrantOperation(Integer grant_this, float how_much)
{
	animal = grant_this;
	value = how_much;
}

public float getValue() { return value; }
public Integer getAnimal() { return animal; }
public OperationKind getOperationKind() { return operation_kind;}
}
