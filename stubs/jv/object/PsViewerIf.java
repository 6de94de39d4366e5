// Stand-in for the host's interface jv.object.PsViewerIf: marks the viewer.
package jv.object;

public interface PsViewerIf {
}
