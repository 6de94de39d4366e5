// Stand-in for the host's interface jv.project.PgGeometryIf: marks a geometry that displays and projects hold.
package jv.project;

public interface PgGeometryIf {
}
