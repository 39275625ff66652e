// Stand-in for AE2's ISaveProvider: the drive or chest that saves a cell's changes.
package appeng.api.storage.cells;

public interface ISaveProvider {
    void saveChanges();
}
