package unnamed;

public abstract interface ItemActionListener {
	public abstract void onItemSelected(Object obj);

	public abstract void onItemRemoved(Object obj);

	public abstract void onItemChanged(Object obj, int position);
}
