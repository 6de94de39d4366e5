// Stand-in for the host's interface jv.object.PsUpdateIf: receiver of update events.
package jv.object;

public interface PsUpdateIf {
	boolean update(Object event);
}
