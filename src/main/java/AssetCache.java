/**
 * The town map, 20x20 cells of 16 px, one array a layer, and the player's walk frames.
 */
public final class AssetCache
{
	
	/** ground tiles, 1-based */
	int[][] groundLayer = new int[20][20];

	/** lower city tiles on the walls; 0 is no tile */
	int[][] decorLayer = new int[20][20];

	/** upper city tiles over the place cells, drawn over the player; 0 is no tile */
	int[][] topLayer = new int[20][20];

	/** 1 blocks, 0 is open ground, 2 is open ground by the wall, -1..-10 are the places */
	int[][] eventMap = new int[][] {
		{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
		{1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1},
		{1, 0, 1, 1, -1, 1, 1, 1, 0, 0, 1, 1, -10, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
		{1, 0, 1, 1, -8, 1, 1, 1, 0, 0, 1, 1, -7, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
		{1, 0, 1, 1, -5, 1, 1, 1, 0, 0, 1, 1, -2, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
		{1, 0, 1, 1, -6, 1, 1, 1, 0, 0, 1, 1, -3, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
		{1, 0, 1, 1, -4, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1},
		{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
		{1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1},
		{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
		{1, 1, 1, 1, 1, 1, 1, 1, -9, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}
	};

	/** sprite frame for each facing (up, right, down, left) and walk step */
	int[][] playerFrameMap = new int[][] {
		{0, 1, 0, 2},
		{3, 4, 3, 5},
		{6, 7, 6, 8},
		{9, 10, 9, 11}
	};

	/** Lays the tile layers out from eventMap, so walls and doors stand where the map has them. */
	AssetCache() {
		// Every cell gets ground tile 1, even under walls and places, so no cell is left without
		// ground.
		for (int row = 0; row < 20; ++row) {
			for (int col = 0; col < 20; ++col) {
				this.groundLayer[row][col] = 1;
				// Only blocking cells (1) get a wall tile; 2 is open ground and gets none, as 0
				// does.
				this.decorLayer[row][col] = this.eventMap[row][col] == 1 ? 1 : 0;
				// Place cells (-1..-10) get an upper tile. The layers are built only here, so
				// cells that turn negative later get none from this constructor.
				this.topLayer[row][col] = this.eventMap[row][col] < 0 ? 1 : 0;
			}
		}
	}
}
