/*
 * Abstract base type whose only member is a protected no-argument constructor.
 */
package unnamed;

public abstract class Entity {
	protected Entity() { }
}
