// Stand-in for the host's interface jv.project.PvDisplayIf: a display showing geometries.
package jv.project;

public interface PvDisplayIf {
	void addGeometry(PgGeometryIf geom);
	void removeGeometry(PgGeometryIf geom);
	void selectGeometry(PgGeometryIf geom);
	void selectCamera(int camera);
	void fit();
	String getName();
}
