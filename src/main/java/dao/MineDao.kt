package dao

/** The DAO of LocalDatabase (mine_local_pack, mine_local_sticker); nothing queries it yet. */
interface MineDao
