// Stand-in for the host's interface jv.anim.PsTimeListenerIf: told of each new animation time.
package jv.anim;

public interface PsTimeListenerIf {
	boolean setTime(PsTimeEvent time);
}
